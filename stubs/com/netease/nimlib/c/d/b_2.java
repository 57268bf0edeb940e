/*
 * Stand-in for an internal annotation of the NIM SDK (NetEase IM SDK, obfuscated name
 * com.netease.nimlib.c.d.b_2): registers a response class under service id a and command ids b.
 */
package com.netease.nimlib.c.d;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface b_2 {
    int a();

    String[] b();
}
