// Stand-in for com.travijuu.numberpicker.library.Enums.ActionEnum (travijuu number picker, not on the
// registry): how the value changed.
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT, DECREMENT, MANUAL
}
