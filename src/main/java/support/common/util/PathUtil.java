package support.common.util;

import app.base.util.StringUtils;

/**
 * Checks of paths and other strings.
 */
public class PathUtil extends StringUtils {
}
