package com.lanvavik.libzurich.redirect;

/**
 * The task whose steps the provider's cursor reads: the last one that has finished.
 */
class RedirectState {
    volatile RedirectTask result;
}
