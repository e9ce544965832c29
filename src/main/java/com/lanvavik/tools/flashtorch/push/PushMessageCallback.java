package com.lanvavik.tools.flashtorch.push;

/**
 * The app's listener for push messages, registered by TorchApplication under its product id.
 * The app takes no action on a push message, so the push SDK's defaults serve.
 */
public class PushMessageCallback extends com.wasp.sdk.push.b.a_2 {
}
