/*
 * Converts the game's short language tags into locale codes and picks display names for languages.
 * CommonUtils.setLocale(String) runs its tag through toLocaleCode and stores the result under
 * KEY_USER_SET_LANGUAGE, but only when it differs from the saved language.
 */
package com.brivitor.dragon.utils.common;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.R;

public class LocaleUtils
{
    // maps the game's internal language names to standard locale codes
    public static String toLocaleCode(String language)
    {
        // Any tag that matches no branch keeps this default, so "xx" or "" yields "en". A null tag
        // throws at the first equals call.
        String localeCode = "en";
        if(language.equals("fr"))
        {
            localeCode = "fr";
        }
        else if(language.equals("de"))
        {
            localeCode = "de";
        }
        else if (language.equals("cn"))
        {
            // "cn" gives the simplified Chinese code, while "zh" below gives the traditional one.
            localeCode = "zh_Hans";
        }
        else if (language.equals("zh"))
        {
            localeCode = "zh_Hant";
        }
        else if (language.equals("jp"))
        {
            localeCode = "ja";
        }
        else if (language.equals("kr"))
        {
            localeCode = "ko";
        }
        else if (language.equals("it"))
        {
            localeCode = "it";
        }
        else if (language.equals("po"))
        {
            localeCode = "pt";
        }
        else if (language.equals("sp"))
        {
            localeCode = "es";
        }
        else if (language.equals("ru"))
        {
            localeCode = "ru";
        }
        else if (language.equals("th"))
        {
            localeCode = "th";
        }
        else if (language.equals("nl"))
        {
            localeCode = "nl";
        }
        else if (language.equals("il"))
        {
            localeCode = "id";
        }
        else if (language.equals("pl"))
        {
            localeCode = "pl";
        }
        else if (language.equals("tr"))
        {
            localeCode = "tr";
        }
        return localeCode;
    }


    public static String getLanguageName(String language)
    {
        // The match ignores case, so "ZH" also returns the string resource. Any other input comes
        // back unchanged.
        if(0 == language.compareToIgnoreCase("zh"))
        {
            return GameActivity.instance.getString(R.string.language);
        }

        //return original name
        return language;
    }
}
