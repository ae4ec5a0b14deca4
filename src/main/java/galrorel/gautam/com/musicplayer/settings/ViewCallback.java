package galrorel.gautam.com.musicplayer.settings;

/**
 * Show and hide events, each with a variant that carries a message text.
 */
public interface ViewCallback {
    void onShow();

    void onShowMessage(String message);

    void onHide();

    void onHideMessage(String message);
}
