/*
 * Integer message codes, as interface constants, for logging, input and output text selection
 * changes, and initialisation.
 */
package com.alnozo.baidutts;

public interface MainHandlerConstant {

    /**
     * 打印日志
     */
    int PRINT = 0;
    /**
     * 修改合成输入框的选中状态
     */
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    /**
     * 修改合成输出框的选中状态
     */
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

    int INIT_SUCCESS = 2;
}
