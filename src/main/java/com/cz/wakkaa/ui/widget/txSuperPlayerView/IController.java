package com.cz.wakkaa.ui.widget.txSuperPlayerView;

/**
 * Player control layer: its bars can be shown and hidden. HideViewControllerViewRunnable hides
 * it after a delay.
 */
public interface IController {

    void show();

    void hide();
}
