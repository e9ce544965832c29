// Stand-in for the stark ad SDK's load error; the callers use it as a type only.
package org.galvalor.stark.nativeads;

public class AdError {
}
