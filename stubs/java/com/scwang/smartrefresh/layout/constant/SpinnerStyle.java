// Stand-in for the pull-to-refresh library's SpinnerStyle: how a header/footer moves (stored only).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale
}
