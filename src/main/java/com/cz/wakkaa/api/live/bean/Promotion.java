package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Course promotion. No field of it is read by the app.
 */
public class Promotion implements Serializable {
}
