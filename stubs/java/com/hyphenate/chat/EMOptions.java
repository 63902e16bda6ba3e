// Stand-in for the Hyphenate (Huanxin) chat SDK's EMOptions. Its settings all concern the chat server,
// which the stand-in has none of, so it holds nothing.
package com.hyphenate.chat;

public class EMOptions {
}
