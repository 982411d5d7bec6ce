/*
 * Abstract base carrying a mode token that starts as Token.NONE.
 */
package pipeline;

import token.Token;

public abstract class StageContext {
  private Token mode = Token.NONE;
}
