// Stand-in for the Hyphenate (Huanxin) chat SDK's EMMessageBody: the content of an EMMessage.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
