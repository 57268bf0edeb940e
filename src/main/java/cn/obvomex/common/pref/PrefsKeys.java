/*
 * Declares an empty public class in the preference package, with no members.
 */
package cn.obvomex.common.pref;

public class PrefsKeys {
}
