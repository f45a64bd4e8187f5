package app.common.util;

import app.base.util.StringUtils;

/**
 * Checks of paths and other strings.
 */
public class PathUtils extends StringUtils {
}
