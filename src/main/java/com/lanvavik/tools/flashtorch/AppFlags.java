package com.lanvavik.tools.flashtorch;

/**
 * Set by the parts that change the light while the main screen is away; TorchMainActivity reads
 * and clears them when it comes back.
 */
public final class AppFlags {
    /**
     * The light was changed elsewhere: onResume syncs the screen with the torch.
     */
    public static boolean pendingStateSync;
    /**
     * The light was turned off elsewhere: onStart turns the screen's mode off.
     */
    public static boolean pendingTurnOff;
}
