/*
 * Declares a deprecated list dialog for choosing a video type, with two static arrays that pair
 * each filter value with its label resource by matching index.
 */
package com.taltalia.eye.device.view.dialog;

import com.ikam.eye.R;
import com.timmy.tdialog.list.TListDialog;

/**
 *
 *  视频类型选择
 *
 */
@Deprecated
public class VideoTypeSelectDialog extends TListDialog {

    private static int[] typeValues = new int[] {
            255,
            1,
            2,
            4};

    private static int[] typeNames = new int[] {
            R.string.str_all,
            R.string.channel_type1,
            R.string.channel_type2,
            R.string.channel_type3};

}
