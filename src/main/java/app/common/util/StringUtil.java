package app.common.util;

import app.base.util.StringUtils;

/**
 * The string checks of {@link StringUtils} under the name some callers use.
 */
public class StringUtil extends StringUtils {
}
