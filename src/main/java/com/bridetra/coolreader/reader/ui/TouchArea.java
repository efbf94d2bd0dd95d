package com.bridetra.coolreader.reader.ui;

/**
 * Declared order fixes the ordinals: AREA_LAST_PAGE 0, AREA_MENU 1, AREA_NEXT_PAGE 2.
 */
enum TouchArea    //触屏事件区域标识
{
    AREA_LAST_PAGE,AREA_MENU,AREA_NEXT_PAGE
};
