/*
 * Manages seal records and their images over HTTP. Each JSON endpoint parses the request body into
 * a Map, passes it to SealService and wraps the result with AppHelper.onSuccess, or with onError
 * and code -9999 when input is rejected. Save and update both run a duplicate-name check before
 * writing. The preview endpoint streams instead: it loads a stored base64 image by seal id and
 * decodes it, then drawImgByIcon stamps it half-transparent onto the top-right corner of a
 * classpath template and writes the result as PNG bytes.
 */
package com.velnenia.controller.bi.olap.report;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.bi.olap.report.SealService;
import com.velnenia.util.db.UuidUtil;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/bi/olap/report/seal")
public class SealController {

    @Autowired
    private SealService sealService;

    /**
     * The leading slash makes Class.getResource resolve this from the classpath root, and the
     * template's size sets the preview's size.
     */
    private static final String REPORT_IMG_PATH = "/static/serverImage/report.png";

    /**
     * 查询印章列表接口
     * @param data
     * @return
     */
    @RequestMapping("/getSealList")
    public Object getSealList(@RequestBody String data, HttpServletRequest req, HttpServletResponse resp){
        // The body must be a JSON object, because the result is cast to Map. Special-key detection
        // is off, so keys such as $ref or @type arrive as ordinary entries.
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        // Paging is started from the request before the query and ended with the result list and
        // the response after it, so the service call must stay between these two lines.
        AppHelper.startPage(req);
        List list = this.sealService.getSealList(params);
        AppHelper.endPage(list, resp);
        return AppHelper.onSuccess(list);
    }

    /**
     * 新增印章接口
     * @param data
     * @return
     */
    @RequestMapping("/saveSeal")
    public Object saveSeal(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        // A true result means the name is taken and nothing is written. The code -9999 is the one
        // every rejection in this controller returns.
        boolean isExist = this.sealService.validateSealName(params);
        if(isExist){
            return AppHelper.onError(-9999, "印章名称重复！");
        }
        // The generated id replaces any sealId the client sent, so the stored id never comes from
        // the request body.
        String sealId = UuidUtil.get32UUID();
        params.put("sealId", sealId);
        this.sealService.saveSeal(params);
        Map result = new HashMap();
        result.put("msg", "保存印章信息成功！");
        return AppHelper.onSuccess(result);
    }

    /**
     * 删除单个印章信息接口
     * @param data
     * @return
     */
    @RequestMapping("/delSealById")
    public Object delSealById(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        this.sealService.delSealById(params);
        Map result = new HashMap();
        result.put("msg", "删除印章信息成功！");
        return AppHelper.onSuccess(result);
    }

    /**
     * 批量删除印章信息接口
     * @param data
     * @return
     */
    @RequestMapping("/delSeals")
    public Object delSeals(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        this.sealService.delSeals(params);
        Map result = new HashMap();
        result.put("msg", "批量删除印章信息成功！");
        return AppHelper.onSuccess(result);
    }

    /**
     * 更新印章信息接口
     * @param data
     * @return
     */
    @RequestMapping("/updateSeal")
    public Object updateSeal(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        boolean isExist = this.sealService.validateSealName(params);
        if(isExist){
            return AppHelper.onError(-9999, "印章名称重复！");
        }
        this.sealService.updateSeal(params);
        Map result = new HashMap();
        result.put("msg", "更新印章信息成功！");
        return AppHelper.onSuccess(result);
    }

    /**
     * 根据印章ID获取印章图像的base64数据流
     * @param data
     * @return
     */
    @RequestMapping("/getSealImg")
    public Object getSealImg(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        Map map = this.sealService.getSealImg(params);
        return AppHelper.onSuccess(map);
    }

    /**
     * 根据印章ID查询印章信息
     * @param data
     * @return
     */
    @RequestMapping("/getSealInfoById")
    public Object getSealInfoById(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        Map map = this.sealService.getSealInfoById(params);
        return AppHelper.onSuccess(map);
    }

    /**
     * 校验上传的印章图片（仅允许PNG、GIF格式）
     * @param file
     * @param request
     * @return
     */
    @RequestMapping(value = "/uploadImg", method = RequestMethod.POST)
    public Object uploadImg(@RequestParam("file") MultipartFile file, HttpServletRequest request){
        if(file.isEmpty()){
            return AppHelper.onError(-9999, "文件为空！");
        }
        String fileName = file.getOriginalFilename();
        // Only the text after the last dot counts: 'seal.gif.png' passes and 'seal.jpg' fails. A
        // name with no dot gives an empty suffix, which also fails.
        int dotIndex = fileName.lastIndexOf(".");
        String suffixName = dotIndex < 0 ? "" : fileName.substring(dotIndex);
        // The comparison goes through toUpperCase, so '.png' and '.Gif' are accepted as well.
        if(!".PNG".equals(suffixName.toUpperCase()) && !".GIF".equals(suffixName.toUpperCase())){
            return AppHelper.onError(-9999, "上传图片格式不正确！");
        }

        // A file that passes the checks above gets an empty success map back.
        Map result = new HashMap();
        return AppHelper.onSuccess(result);
    }

    /**
     * 跟着印章生成预览图模板
     * @param req
     * @param resp
     */
    @RequestMapping("/getPreviewImg")
    public void getPreviewImg(HttpServletRequest req, HttpServletResponse resp){
        Map params = new HashMap();
        // The seal id comes from the query string rather than a JSON body, because the response is
        // raw image bytes.
        String sealId = req.getParameter("sealId");
        params.put("sealId", sealId);
        Map data = this.sealService.getSealImg(params);
        String sealSrc = (String) data.get("UPLOAD_IMG");
        // A data URL such as 'data:image/png;base64,XXXX' is cut to the text after the first
        // 'base64,' marker, leaving plain base64 for the decoder. A bare base64 string passes
        // through unchanged.
        if(sealSrc.contains("base64,")){
            sealSrc = sealSrc.split("base64,")[1];
        }
        byte[] imgBytes = Base64.decodeBase64(sealSrc);
        //处理数据
        for (int i = 0; i < imgBytes.length; i++) {
            if (imgBytes[i] < 0) {// 调整异常数据
                imgBytes[i] += 256;
            }
        }
        this.drawImgByIcon(resp, imgBytes);
    }

    /**
     * 处理图片
     * 把印章图片和背景图片进行拼接处理
     * @param sealBytes
     */
    private void drawImgByIcon(HttpServletResponse resp, byte[] sealBytes){
        // Writes the template with the seal stamped on it to the response as PNG. On an IOException
        // the client gets status 500 and no image body.
        OutputStream os = null;
        try {
            // 印章图像
            Image seal = ImageIO.read(new ByteArrayInputStream(sealBytes));
            // 得到需要处理的图片资源
            URL srcUrl = SealController.class.getResource(REPORT_IMG_PATH);
            System.err.println(srcUrl.toString());
            // The template is read from the classpath on every request, and its width and height
            // set the canvas size below.
            Image srcImg = ImageIO.read(srcUrl);
            // 构建画布
            BufferedImage buffImg = new BufferedImage(srcImg.getWidth(null), srcImg.getHeight(null), BufferedImage.TYPE_INT_RGB);
            // 创建图片画笔
            Graphics2D g = buffImg.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(srcImg.getScaledInstance(srcImg.getWidth(null), srcImg.getHeight(null), Image.SCALE_SMOOTH), 0, 0, null);
            // 把印章贴图设置为透明效果
            float alpha = 0.5f;
            // The canvas is TYPE_INT_RGB and so fully opaque, which makes SRC_ATOP at alpha 0.5
            // draw the seal at half opacity over the template. The seal is then scaled to 150 by
            // 150 at x = width - 160, y = 10. On an 800-pixel-wide template it spans x 640 to 790,
            // leaving 10 pixels of margin on the right and top.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
            // 绘制印章贴图
            g.drawImage(seal, srcImg.getWidth(null) - 160,
                    10, 150, 150, null);

            // 释放资源
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
            g.dispose();
            // 生成图片
            os = resp.getOutputStream();
            ImageIO.write(buffImg, "PNG", os);
            System.out.println("图片完成添加印章。。。。。。");
        } catch (IOException e) {
            e.printStackTrace();
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Closing in finally releases the response stream even when drawing or writing failed.
            // A failure to close is only printed.
            try {
                if (null != os){
                    os.close();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
