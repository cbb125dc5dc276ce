/*
 * Stand-in for the Tencent SuperPlayer kit's thumbnail-sprite description
 * (com.tencent.liteav.demo.play.bean) of a VOD file. The app only passes it along.
 */
package com.tencent.liteav.demo.play.bean;

public class TCPlayImageSpriteInfo {
}
