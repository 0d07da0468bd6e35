// Stand-in for the Umeng push SDK (message handler), which can't be had here: the default handling, which is none.
package com.umeng.message;

public class UmengMessageHandler {
}
