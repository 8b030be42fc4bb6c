/*
 * Registers, under the bean name redisTemplate, a StringRedisTemplate on the context's Redis
 * connection factory, so keys, values and hash entries are all written and read as plain strings.
 */
package com.velnenia.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

@Configuration
public class RedisConfig {

    /**
     * RedisServer looks "redisTemplate" up and casts it to StringRedisTemplate.
     */
    @Bean
    public StringRedisTemplate redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        return new StringRedisTemplate(redisConnectionFactory);
    }
}
