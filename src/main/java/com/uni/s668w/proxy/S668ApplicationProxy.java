/*
 * Subclasses JIUYOUApplication without adding any members or overrides.
 */
package com.uni.s668w.proxy;

import com.uni.s668w.channel.JIUYOUApplication;

public class S668ApplicationProxy extends JIUYOUApplication {
}
