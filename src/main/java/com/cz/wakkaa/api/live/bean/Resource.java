package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Resource bought in a store payment, or a course's content. No field of it is read by the app.
 */
public class Resource implements Serializable {
}
