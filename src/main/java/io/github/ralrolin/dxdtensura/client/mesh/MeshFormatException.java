package io.github.ralrolin.dxdtensura.client.mesh;

import java.io.IOException;

/**
 * Thrown reading a {@code .mesh} file — foreign, newer or damaged. Reported, never a crash.
 */
public class MeshFormatException extends IOException {

	/**
	 * As an IOException, it is caught by the loader's IOException handler like any other read
	 * failure.
	 */
	public MeshFormatException(String message) {
		super(message);
	}
}
