package app.core.validation;

/**
 * Format rule shared by the login fields (user name, password): letters and digits only, the
 * characters their key listener accepts (login_allowed_input_characters_list).
 */
public final class InputValidator {

    private InputValidator() {
    }

    public static boolean isValidFormat(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }
}
