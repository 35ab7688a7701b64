package gpt.edu.izdax.cn;

/**
 * Settings of the chat screen that the host hands over when it starts GPTActivity: the user's
 * token ("user_token" extra) and whether the screen speaks Uyghur ("lang" extra "ug").
 */
public class AppConfig {
    public static boolean ugLanguage;
    public static String userToken;
}
