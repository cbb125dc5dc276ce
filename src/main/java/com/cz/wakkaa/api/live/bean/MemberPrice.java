package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Course member price. No field of it is read by the app.
 */
public class MemberPrice implements Serializable {
}
