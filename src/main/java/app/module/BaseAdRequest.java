/*
 * Abstract ad request base that passes null to its parent constructor.
 */
package app.module;

public abstract class BaseAdRequest extends RequestBase implements AdRequest {
    public static final int FLAG_NONE = 0;

    protected BaseAdRequest() {
        super(null);
    }
}
