package ag.sportradar.android.planica.data.api.error;

import b.a.b_2;

public final class ServerErrorParserFactory implements b_2 {
  /**
   * One shared factory instance, but each create call returns a new ServerErrorParser.
   */
  private static final ServerErrorParserFactory INSTANCE = new ServerErrorParserFactory();

  public ServerErrorParser create() {
    return new ServerErrorParser();
  }

  @Override
  public Object c() {
    return create();
  }

  public static b_2<ServerErrorParser> getInstance() {
    return INSTANCE;
  }
}
