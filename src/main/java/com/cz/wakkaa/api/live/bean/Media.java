package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Media of a course or live room. The app reads no field of it; it is Serializable because
 * LiveDetail and Course travel in extras.
 */
public class Media implements Serializable {
}
