/*
 * Contract for views that are bound to a display mode: a general setup call, one setup call for
 * each mode, and a teardown call.
 */
package sgw.seegoatworks.android.app.floattube.services;

public interface DisplayStatementInterface {

    void initialize(DisplayStatementCommon displayStatementCommon, ViewManager vm);
    void initializeFullScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm);
    void initializeFloatScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm);
    void destroy(ViewManager vm);
}
