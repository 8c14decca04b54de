/*
 * Declares an empty class with no members and no behavior.
 */
package com.welmetec.zspeed

class MainActivityKtExternalSyntheticBackport0
