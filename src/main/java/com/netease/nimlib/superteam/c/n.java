/*
 * Empty subclass; its only content is the b_2 annotation values 4 and "19".
 */
package com.netease.nimlib.superteam.c;

import com.netease.nimlib.c.d.b_2;

@b_2(a = 4, b = "19")
public class n extends com.netease.nimlib.c.d.h.w {
}
