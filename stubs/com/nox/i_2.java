// Stand-in for the nox SDK's callback type, which the app subclasses without overriding anything.
package com.nox;

public abstract class i_2 {
}
