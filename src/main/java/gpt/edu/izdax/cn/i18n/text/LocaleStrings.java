package gpt.edu.izdax.cn.i18n.text;

import android.content.Context;

import gpt.edu.izdax.cn.AppContext;

/** The chat screen's strings by name, in the language its resources are set to. */
public class LocaleStrings {

    /** The string resource with that name, or the name itself when there is none. */
    public static String get(String name) {
        Context context = AppContext.get();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getResources().getString(id);
    }
}
