package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * A program on a pseudo-terminal (through `script`), so that it has a System.console(): lines are typed in after
 * the text that the program is expected to print.
 */
final class Terminal implements AutoCloseable {

	private final Process m_Process;
	private final StringBuffer m_Output = new StringBuffer();
	private int m_Mark = 0;

	Terminal(String inCommand) throws IOException {
		m_Process = new ProcessBuilder("script", "-qfec", inCommand, "/dev/null").redirectErrorStream(true).start();
		Thread tmpReader = new Thread(() -> {
			byte[] tmpBuffer = new byte[4096];
			try (InputStream tmpStream = m_Process.getInputStream()) {
				for (int tmpLength; (tmpLength = tmpStream.read(tmpBuffer)) > 0;) {
					m_Output.append(new String(tmpBuffer, 0, tmpLength, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// the program ended
			}
		});
		tmpReader.setDaemon(true);
		tmpReader.start();
	}

	/** Waits (at most 60 seconds) until the program has printed the text since the last expectation, and gives what it printed up to it. */
	String expect(String inText) throws InterruptedException {
		long tmpEnd = System.currentTimeMillis() + 60000;
		while (true) {
			String tmpOutput = m_Output.toString().replace("\r\n", "\n");
			int tmpIndex = tmpOutput.indexOf(inText, m_Mark);
			if (tmpIndex >= 0) {
				String tmpResult = tmpOutput.substring(m_Mark, tmpIndex + inText.length());
				m_Mark = tmpIndex + inText.length();
				return tmpResult;
			}
			if (System.currentTimeMillis() > tmpEnd) {
				throw new AssertionError("Not printed: " + inText + "\n--- printed:\n" + tmpOutput.substring(m_Mark));
			}
			Thread.sleep(50);
		}
	}

	/** Waits for the prompt, then types the line. */
	Terminal answer(String inPrompt, String inLine) throws IOException, InterruptedException {
		expect(inPrompt);
		Thread.sleep(100);
		OutputStream tmpStream = m_Process.getOutputStream();
		tmpStream.write((inLine + "\n").getBytes(StandardCharsets.UTF_8));
		tmpStream.flush();
		return this;
	}

	/** Waits for the program's end and gives its exit code. */
	int exitCode() throws InterruptedException {
		if (!m_Process.waitFor(60, TimeUnit.SECONDS)) {
			throw new AssertionError("Still running:\n" + m_Output);
		}
		return m_Process.exitValue();
	}

	@Override
	public void close() {
		m_Process.destroyForcibly();
	}
}
