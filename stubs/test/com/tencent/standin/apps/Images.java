package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside picture servers: every picture is a small PNG whose colour is computed from its path,
 * so the same path always gives the same picture.
 */
class Images {
	static void replyPng(HttpExchange exchange, String path) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(0x404040 | (path.hashCode() & 0xffffff));
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		Json.send(exchange, 200, "image/png", out.toByteArray());
	}
}
