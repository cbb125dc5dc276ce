package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Base of the messages that arrive on the room socket.
 */
public class SocketPacket implements Serializable {
}
