/*
 * Empty subclass; its only content is the b_2 annotation values 21 and "2".
 */
package com.netease.nimlib.superteam.c;

import com.netease.nimlib.c.d.b_2;

@b_2(a = 21, b = "2")
public class s extends com.netease.nimlib.c.d.h.z {
}
