/*
 * Declares an empty FileProvider subclass, so all behaviour is inherited.
 */
package hcw.huochewang.net.widget;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
