package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Product specification entry. No field of it is read by the app.
 */
public class Specs implements Serializable {
}
