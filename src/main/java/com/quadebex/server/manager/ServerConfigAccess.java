package com.quadebex.server.manager;

/**
 * 서버 구동시 필요한 시스템 정보를 관리하기 위한 공유 인터페이스
 *
 */
public interface ServerConfigAccess {
    
}
