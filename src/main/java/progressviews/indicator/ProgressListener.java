package progressviews.indicator;

/**
 * A simple callback for reporting progress and its completion.
 */
public interface ProgressListener {

  /**
   * Reports each progress value as it changes; onFinish signals completion.
   */
  void onProgress(float progress);

  void onFinish();
}
