// Stand-in for the Hyphenate (Huanxin) chat SDK's EMConnectionListener. The stand-in never connects to a
// chat server, so it never calls these.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
