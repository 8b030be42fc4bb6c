/*
 * Covers the seal endpoints: saving, duplicate-name checks, paged listing, reading, updating,
 * stamped preview, deletion and upload type checks. The lifecycle case saves two seals that share
 * a random name prefix, so a name filter finds both until one is deleted. It passes the SEAL_ID it
 * reads back into the later calls. The images are an 8 by 8 red PNG sent as base64, with or
 * without a data URL prefix.
 */
package com.velnenia.controller.bi.olap.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class SealControllerTest extends ApiTest {

    private static final String S = "/bi/olap/report/seal/";

    private JSONObject call(String url, String body) throws Exception {
        return JSON.parseObject(json(S + url, body));
    }

    /**
     * Sends the image as a PNG data URL: the prefix followed by the base64 text.
     */
    private String seal(String name, String img) {
        return "{\"sealName\":\"" + name + "\",\"uploadImg\":\"data:image/png;base64," + img + "\"}";
    }

    /**
     * Fills an 8 by 8 image with red and returns its PNG bytes as base64, without any prefix.
     */
    private static String redPng() throws Exception {
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                red.setRGB(x, y, Color.RED.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(red, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    void sealIsSavedListedStampedAndDeleted() throws Exception {
        String name = "seal" + UUID.randomUUID().toString().substring(0, 8), img = redPng();
        assertEquals(0, call("saveSeal", seal(name, img)).getIntValue("code"));
        // Saving the same name again is refused with this message instead of adding a row.
        assertEquals("印章名称重复！", call("saveSeal", seal(name, img)).getString("msg"));
        call("saveSeal", seal(name + "b", img));
        // The filter name also matches name plus "b", so the total-count header reports 2 while
        // page size 1 returns one row.
        mvc.perform(withParams(MockMvcRequestBuilders.post(S + "getSealList"), "page_no", "1", "page_size", "1")
                .contentType("application/json").content("{\"sealName\":\"" + name + "\"}"))
                .andExpect(r -> assertEquals("2", r.getResponse().getHeader("x-total-count")))
                .andExpect(r -> assertEquals(1, JSON.parseObject(r.getResponse().getContentAsString()).getJSONArray("reply").size()));
        JSONObject row = call("getSealList", "{\"sealName\":\"" + name + "b\"}").getJSONArray("reply").getJSONObject(0);
        String sealId = row.getString("SEAL_ID"), other = "{\"sealId\":\"" + sealId + "\"}";
        // As saved through the seal helper, the stored image keeps its data URL prefix.
        assertEquals("data:image/png;base64," + img, call("getSealInfoById", other).getJSONObject("reply").getString("UPLOAD_IMG"));
        assertEquals("印章名称重复！", call("updateSeal", "{\"sealId\":\"" + sealId + "\",\"sealName\":\"" + name + "\"}").getString("msg"));
        assertEquals(0, call("updateSeal", "{\"sealId\":\"" + sealId + "\",\"sealName\":\"" + name + "b\",\"uploadImg\":\"" + img + "\"}").getIntValue("code"));
        // Omitting uploadImg keeps the stored image: getSealImg still returns the bare base64 sent
        // in the previous update.
        assertEquals(0, call("updateSeal", "{\"sealId\":\"" + sealId + "\",\"sealName\":\"" + name + "c\"}").getIntValue("code"));
        assertEquals(img, call("getSealImg", other).getJSONObject("reply").getString("UPLOAD_IMG"));

        // The preview is an 800 by 1131 page. A point 85 pixels in from the top-right corner must
        // be full red with green between 100 and 160, and a point near the top-left must be plain
        // white.
        BufferedImage page = ImageIO.read(new ByteArrayInputStream(send(withParams(
                MockMvcRequestBuilders.get(S + "getPreviewImg"), "sealId", sealId)).getContentAsByteArray()));
        assertEquals(800, page.getWidth());
        assertEquals(1131, page.getHeight());
        Color stamped = new Color(page.getRGB(800 - 85, 85));
        assertEquals(255, stamped.getRed());
        assertTrue(stamped.getGreen() > 100 && stamped.getGreen() < 160);
        assertEquals(Color.WHITE.getRGB(), page.getRGB(20, 20));

        call("delSealById", other);
        // The deleted seal had been renamed to name plus "c", so the filter now finds only the
        // original.
        assertEquals(1, call("getSealList", "{\"sealName\":\"" + name + "\"}").getJSONArray("reply").size());
        call("delSeals", "{\"sealIds\":[\"" + call("getSealList", "{\"sealName\":\"" + name + "\"}").getJSONArray("reply").getJSONObject(0).getString("SEAL_ID") + "\"]}");
        assertEquals(0, call("getSealList", "{\"sealName\":\"" + name + "\"}").getJSONArray("reply").size());
    }

    @Test
    void uploadAcceptsOnlyPngAndGif() throws Exception {
        // The extension check ignores case, since seal.Png is accepted with a one-byte body. The
        // .jpg reply carries the -9999 code.
        String ok = send(multipart(S + "uploadImg").file(new MockMultipartFile("file", "seal.Png", "image/png", new byte[] {1}))).getContentAsString();
        String bad = send(multipart(S + "uploadImg").file(new MockMultipartFile("file", "seal.jpg", "image/jpeg", new byte[] {1}))).getContentAsString();
        assertEquals(0, JSON.parseObject(ok).getIntValue("code"));
        assertTrue(bad.contains("-9999"));
    }
}
