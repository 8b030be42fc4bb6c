/*
 * Checks the algorithm-template lookups against seeded data, then follows a new algorithm index
 * through a saved configuration to its training task, and finally checks the sample upload. The
 * first test ties the endpoints together: judge calls the index deletable until a configuration is
 * saved for it. After that, a task in status 未开始训练 exists and judge answers false.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class AlgorConfigControllerTest extends ApiTest {

    /**
     * A fresh ten-character prefix per test instance, so names left by earlier runs do not match
     * this run's queries.
     */
    private final String tag = "ac" + UUID.randomUUID().toString().substring(0, 8);

    @Test
    void templatesAreFoundBySceneAndConfigurationCreatesATrainingTask() throws Exception {
        List<Map> general = JSON.parseArray(get("/algorConfig/getAlgorList"), Map.class);
        assertTrue(general.stream().allMatch(t -> t.get("app_scene") == null));
        // Scene 通用 must return exactly the general list in the same order, since List equality
        // compares element by element.
        assertEquals(general, JSON.parseArray(get("/algorConfig/algorSearch", "app_scene", "通用"), Map.class));
        assertEquals("[{\"app_scene\":\"小微企业违约预测\"}]", get("/algorConfig/sceneSearch", "keyword", "小微"));
        assertEquals("[{\"algor_type\":\"分类\",\"algor_name\":\"随机森林\"}]", get("/algorConfig/algorSearch", "app_scene", "小微企业违约预测"));
        // algor_params is stored as JSON text, so it comes back as an escaped string inside the
        // outer object.
        assertEquals("{\"algor_params\":\"{\\\"C\\\":1.0,\\\"max_iter\\\":100}\"}",
                get("/algorConfig/searchParams", "algor_type", "分类", "algor_name", "逻辑回归", "app_scene", "通用"));
        assertEquals("0.86", JSON.parseObject(get("/algorConfig/searchParams", "app_scene", "小微企业违约预测")).getString("accurate"));

        String algor = JSON.parseObject(get("/algorConfig/get8uuid")).getString("algor_id");
        assertEquals(8, algor.length());
        form("/managementIndex/createAlgor", "index_name", tag, "default_score", "1");
        String index = JSON.parseArray(get("/managementIndex/queryIndexNO", "query_name", tag)).getJSONObject(0).getString("id");
        // judge answers true now and false once a configuration refers to this index.
        assertEquals("true", form("/managementIndex/judge", "id", index, "index_type", "算法", "index_name", tag));
        form("/algorConfig/saveAlgorConfig", "algor_type", "分类", "algor_name", "逻辑回归", "algor_id", algor,
                "index_id", index, "algor_params", "{}");
        Map task = JSON.parseArray(get("/algorTrain/getTrainDetailList", "index_id", index), Map.class).get(0);
        assertEquals(algor, task.get("algor_id"));
        assertEquals("未开始训练", task.get("status"));
        assertEquals("false", form("/managementIndex/judge", "id", index, "index_type", "算法", "index_name", tag));
    }

    @Test
    void uploadedSampleLandsOnTheSftpServer() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream first writes the zip's central directory; without it, toByteArray
        // would return an incomplete archive.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("sample.csv"));
            out.write("a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
        }
        MockMultipartFile file = new MockMultipartFile("file", tag + ".zip", "application/zip", zip.toByteArray());
        String body = send(MockMvcRequestBuilders.multipart("/algorConfig/fileUpload").file(file)
                .param("index_id", "7").param("algor_id", tag)).getContentAsString();
        assertEquals("ok", body);
        Path landed = Paths.get("/home/dmpsftp/algor/7", tag, tag + ".zip");
        assertArrayEquals(zip.toByteArray(), Files.readAllBytes(landed));
        Files.delete(landed);
        Files.delete(landed.getParent());
    }
}
