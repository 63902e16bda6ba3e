// Stand-in for the Aliyun feedback SDK's ErrorCode: why the feedback screen failed.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
}
