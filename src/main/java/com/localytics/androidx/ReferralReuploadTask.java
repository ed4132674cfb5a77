/*
 * Resends a stored first-session payload to the analytics uploads endpoint when run as a task.
 */
package com.localytics.androidx;

final class ReferralReuploadTask extends BaseUploadTask
{
  ReferralReuploadTask(String uuid, String ddl, AgentDelegate delegate, Reporter reporter, LocalyticsLogger logger)
  {
    super(uuid, delegate, reporter, logger);
    mDDL = ddl;
    this.logger = logger;
  }

  private String mDDL;
  private LocalyticsLogger logger;

  @Override
  int upload()
  {
    // An empty payload sends nothing; upload reports 0 in both cases.
    if (!mDDL.isEmpty())
    {
      logger.log(LocalyticsLogger.LogLevel.INFO, "[REFERRAL] reupload first session: " + mDDL);
      String key = getAppKey();
      String baseUrl = Agent.getInstance().getBaseUrl();
      // For example, baseUrl "host" and key "k" give the scheme followed by
      // "host/api/v4/applications/k/uploads".
      String urlString = LibraryConstants.getUrlScheme() + String.format("%s/api/v4/applications/%s/uploads", baseUrl, key);
      upload(UploadChannel.ANALYTICS, urlString, mDDL, true);
    }
    return 0;
  }

  @Override
  public void run()
  {
    upload();
  }
}
