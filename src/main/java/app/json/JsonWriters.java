/*
 * Writes a Gson element through JsonTypeAdapters, and adapts any Appendable for use where a Writer
 * is needed.
 */
package app.json;

import java.io.IOException;
import java.io.Writer;

import com.google.gson.JsonElement;

import app.jsonadapter.JsonTypeAdapters;

public final class JsonWriters {
  public static void writeJsonElement(JsonElement value, p4.a_2 writer) {
    JsonTypeAdapters.ELEMENT_ADAPTER.write(writer, value);
  }

  /** Returns the appendable itself if it is a Writer, otherwise a Writer that appends to it. */
  public static Writer asWriter(Appendable appendable) {
    return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
  }

  /**
   * Forwards writes to the Appendable. flush and close do nothing, so closing this writer leaves
   * the target open.
   */
  private static final class AppendableWriter extends Writer {
    private final Appendable appendable;
    private final CharSequenceBuffer buffer = new CharSequenceBuffer();

    AppendableWriter(Appendable appendable) {
      this.appendable = appendable;
    }

    @Override public void write(char[] chars, int offset, int length) throws IOException {
      // The caller's array is wrapped rather than copied, and append receives an end index of
      // offset + length rather than a length.
      buffer.chars = chars;
      appendable.append(buffer, offset, offset + length);
    }

    /**
     * Its length reports the whole array; the range actually used comes from the start and end
     * passed to append.
     */
    static class CharSequenceBuffer implements CharSequence {
      char[] chars;

      @Override public int length() {
        return chars.length;
      }

      @Override public char charAt(int i) {
        return chars[i];
      }

      @Override public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
      }
    }

    @Override public void flush() {
    }

    @Override public void close() {
    }

    @Override public void write(int i) throws IOException {
      appendable.append((char) i);
    }
  }
}
