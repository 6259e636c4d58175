/*
 * Resolves File locations for avatars, thumbnails, media and temporary files.
 */
package com.tencent.qplus.service;

import java.io.File;

public interface FileLocator {
	File getAvatarFile(String relativePath);

	File getThumbFile(String thumb);

	File getMediaFile(String relativePath, String name);

	File getTempFile(String name, String ext);
}
