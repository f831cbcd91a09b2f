package com.jallera.cartoonartpicsphotoeditor.common_libs;

import android.os.AsyncTask;

/**
 * Common base for the app's background tasks.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
