/*
 * Supplies one shared factory whose get() and create() each build a new ServerErrorParser, which
 * holds no state.
 */
package ag.sportradar.android.planica.data.api.error;

import dagger.internal.Factory;

public final class ServerErrorParserFactory implements Factory {
  /**
   * The single instance returned by getInstance().
   */
  private static final ServerErrorParserFactory INSTANCE = new ServerErrorParserFactory();

  public ServerErrorParser create() {
    return new ServerErrorParser();
  }

  @Override
  public Object get() {
    return create();
  }

  public static Factory<ServerErrorParser> getInstance() {
    return INSTANCE;
  }
}
