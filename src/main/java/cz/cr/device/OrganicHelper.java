/*
 * Decides whether the install is organic from the channel that InstallRecord returns for the
 * context.
 */
package cz.cr.device;

import android.content.Context;
import android.text.TextUtils;

import com.teltenor.cleaner.util.InstallRecord;

/**
 * Tells organic installs from campaign ones. Builds handed out through a promotion channel carry
 * that channel in the manifest meta-data "CHANNEL"; an install of a build without one is organic.
 */
public class OrganicHelper {

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing channel and a blank one both
     * count as organic.
     */
    public static boolean isOrganic(Context context) {
        return TextUtils.isEmpty(InstallRecord.getChannel(context));
    }
}
