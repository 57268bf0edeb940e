/*
 * Immutable value holding a name, a secure flag and a count, plus an id derived once from the flag
 * and the name when constructed.
 */
package com.valnezo.sdk.model.credential;

import com.valnezo.sdk.codec.IdGenerator;

public class Credential {

  public final String encoded;
  public final boolean secure;
  public final String name;
  public final int count;

  public Credential(boolean secure, String name, int count) {
    this.encoded = IdGenerator.generateId(secure, name);
    this.secure = secure;
    this.name = name;
    this.count = count;
  }
}
